package com.priromex.diamondscan.diamondscanhandheld.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.priromex.diamondscan.diamondscanhandheld.Tasks.SqlTasks.SqlTask;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.AsyncTaskManager;

/**
 * Base of the screens that run Tasks.
 * Subclasses call super.onTaskComplete, which reports a database error.
 */
public abstract class AsyncActivity extends AppCompatActivity {
    private AsyncTaskManager mAsyncTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAsyncTaskManager = new AsyncTaskManager(this);
    }

    public AsyncTaskManager getAsyncTaskManager() {
        return mAsyncTaskManager;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        return (T) findViewById(id);
    }

    public void onTaskComplete(Task task) {
        if (task instanceof SqlTask && ((SqlTask) task).hasError()) {
            new AlertDialog.Builder(this)
                    .setTitle("Database Error")
                    .setMessage(((SqlTask) task).getError())
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
