/*
 * Keeps one shared list of game download tasks and runs them one at a time from the head.
 * buildTasks fills the list, startFirstTask starts the service of the head task, and
 * removeFirstTask drops that task so the next startFirstTask runs the following one.
 */
package com.talvotro.welove.mvp.maingame;

import android.content.Context;

import com.talvotro.welove.cover2.GameCachePrefs;

import java.util.ArrayList;

public class DownloadTaskQueue {

    private ArrayList<GameDownloadTask> tasks;
    private static final DownloadTaskQueue INSTANCE = new DownloadTaskQueue();

    public static DownloadTaskQueue getInstance() {
        return INSTANCE;
    }

    private DownloadTaskQueue(){
        // The initial capacity of 3 matches the at most three tasks that one buildTasks call adds.
        tasks = new ArrayList<>(3);
    }

    public void buildTasks(Context context){
        // The tree task is queued only when the cached tree version status is 0. Each call
        // appends, so calling twice queues the tasks again. The priorities 300, 200 and 100 follow
        // list order.
        if(GameCachePrefs.getInstance().getTreeVersionStatus() == 0){
            GameDownloadTask treeGameTask = new TreeGameServiceStarter(context, 300, 0);
            tasks.add(treeGameTask);
        }

        GameDownloadTask houseGameTask = new HouseGameDownloadTask(context, 200, 0);
        tasks.add(houseGameTask);

        GameDownloadTask farmGameTask = new FarmGameDownloadTask(context, 100, 0);
        tasks.add(farmGameTask);
    }

    public void startFirstTask(){
        GameDownloadTask firstTask = peekFirstTask();
        if (firstTask != null){
            firstTask.startService();
        }
    }

    /**
     * Returns null on an empty list, and startFirstTask then starts nothing.
     */
    public GameDownloadTask peekFirstTask(){
        if(tasks.size() > 0) {
            return tasks.get(0);
        } else {
            return null;
        }
    }

    public void removeFirstTask(){
        if(tasks.size() > 0) {
            tasks.remove(0);
        }
    }
}
