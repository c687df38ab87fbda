package com.priromex.diamondscan.diamondscanhandheld.Tasks;

import android.os.AsyncTask;

import com.priromex.diamondscan.diamondscanhandheld.Utilities.IProgressTracker;

public abstract class Task extends AsyncTask<Void,String,Boolean>{
    private static final String TAG = "Task";
    private IProgressTracker mProgressTracker;
    private String mProgressMessage = "Please Wait...";
    private Boolean mResult;

    //If the task can be cancelled set to true.
    //True is the default
    protected boolean mIsCancelable = true;

    public void setIsCancelable(boolean isCancelable){
        mIsCancelable = isCancelable;
    }
    public boolean isCancelable(){
        return mIsCancelable;
    }

    /**
     * Sets the current progress tracker
     * true if completed
     * false if failure occurred
     * Null if awaiting results
     * @param tracker
     */
    public void setProgressTracker(IProgressTracker tracker){
        // Replays the last progress message, and the completion too if the task already finished,
        // so a tracker attached late still sees the current state.
        mProgressTracker = tracker;
        if(mProgressTracker != null) {
            mProgressTracker.onProgress(mProgressMessage);
            if(mResult != null)
                mProgressTracker.onComplete();
        }
    }

    /**
     * Task was cancelled so dereference
     * ProgressTracker if dialog cancel occured.
     */
    @Override
    protected void onCancelled() {
        mProgressTracker = null;
    }

    /**
     * Tracks progress.
     * @param progress
     */
    @Override
    public void onProgressUpdate(String... progress){
        // Only the first published message is used, so at least one must be given.
        mProgressMessage = progress[0];
        if(mProgressTracker != null)
            mProgressTracker.onProgress(mProgressMessage);
    }

    /**
     * When the task is complete
     * dereference the progress tracker
     * @param result
     */
    @Override
    protected void onPostExecute(Boolean result){
        // Stored so a tracker attached after completion is still told the task is done.
        mResult = result;
        if(mProgressTracker != null)
            mProgressTracker.onComplete();
        // Dropped after notifying so the finished task no longer holds the tracker.
        mProgressTracker = null;
    }
}
