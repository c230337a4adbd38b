package cn.cyrorio.android.task;

/**
 * AsyncTask onPostExecute 回调接口
 * 根据不同的taskName判断task执行结果
 */
public interface ResultCallback {
    /**
     * Runs from onPostExecute; result is null when a task fails.
     */
    void onTaskResult(String taskName, Object result);
}
