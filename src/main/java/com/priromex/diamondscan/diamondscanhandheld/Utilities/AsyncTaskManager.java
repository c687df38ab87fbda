package com.priromex.diamondscan.diamondscanhandheld.Utilities;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.priromex.diamondscan.diamondscanhandheld.Activity.AsyncActivity;
import com.priromex.diamondscan.diamondscanhandheld.Tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs Tasks, shows their progress
 * and hands each to the activity's onTaskComplete when it is done.
 */
public class AsyncTaskManager implements DialogInterface.OnCancelListener {
    private final AsyncActivity mActivity;
    private final ProgressDialog mProgressDialog;
    private final List<Task> mTasks = new ArrayList<>();

    public AsyncTaskManager(AsyncActivity activity) {
        mActivity = activity;
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setOnCancelListener(this);
    }

    public void setupTask(final Task task) {
        mTasks.add(task);
        mProgressDialog.setCancelable(task.isCancelable());
        task.setProgressTracker(new IProgressTracker() {
            @Override
            public void onProgress(String message) {
                mProgressDialog.setMessage(message);
                if (!mProgressDialog.isShowing() && !mActivity.isFinishing())
                    mProgressDialog.show();
            }

            @Override
            public void onComplete() {
                mTasks.remove(task);
                if (mTasks.isEmpty())
                    mProgressDialog.dismiss();
                mActivity.onTaskComplete(task);
            }
        });
        task.execute();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        for (Task task : new ArrayList<>(mTasks)) {
            task.cancel(true);
            mTasks.remove(task);
            mActivity.onTaskComplete(task);
        }
    }
}
