package com.dd.engine.task;

/**
 * AppAsyncTask的回调: start和result在主线程, doInBackground在后台线程
 *
 * @param <Params>   任务参数
 * @param <Progress> 进度类型 (进度以int报告)
 * @param <Result>   任务结果
 */
public interface AsyncTaskListener<Params, Progress, Result> {
    void start();

    Result doInBackground(Params param);

    void update(int progress);

    void result(Result result);
}
