/*
 * Opens a TCP connection to the configured host and port on the background thread. It reads
 * everything the server sends until the server closes the stream, and keeps it in mResponse as a
 * UTF-8 string.
 */
package com.priromex.diamondscan.diamondscanhandheld.Tasks.SocketTasks;

import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public abstract class SocketTask extends Task {
    private String mResponse;
    private int mServerPort;
    private String mServerAddress;

    public SocketTask(int port, String address){
        super();
        mServerPort = port;
        mServerAddress = address;
    }
    public SocketTask(){
        super();
        mServerAddress = "";
        mServerPort = 0;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Try-with-resources closes the socket whether the read finishes or throws.
        try(Socket socket = new Socket(mServerAddress,mServerPort)){

            ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
            byte[] bytes = new byte[1024];
            int bytesRead;
            InputStream in = socket.getInputStream();
            // read returns -1 only at end of stream, so this loop waits until the server closes
            // its side, appending each chunk of up to 1024 bytes.
            while((bytesRead = in.read(bytes)) != -1){
                stream.write(bytes,0,bytesRead);
            }
            mResponse = stream.toString("UTF-8");

        }catch(UnknownHostException ex){
            ex.printStackTrace();
        }catch(IOException ex){
            ex.printStackTrace();
        }

        // On a lookup or I/O failure only the stack trace is printed, and the returned result is
        // null in every case.
        return null;
    }
}
