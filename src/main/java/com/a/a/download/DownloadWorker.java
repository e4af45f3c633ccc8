/*
 * A thread that takes tasks from the manager's shared queue and runs them one at a time on itself.
 * It exits when marked stopped, when the manager is paused, or when it takes a task with no
 * record. Before running a task, it drops the task if its package was flagged in pendingPackages
 * by pauseTask.
 */
package com.a.a.download;

import com.renbetix.core.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

class DownloadWorker   extends  Thread   {
    
    public boolean  stopped;
    final DownloadManager2  manager;
    DownloadTask  currentTask=null;
    

    
    DownloadWorker(DownloadManager2 dm){
        super();
        manager=dm;
        
    }
    
    /**
     * Marks workers beyond maxThreads as stopped, by their position in the list. For example, with
     * maxThreads 1 and two workers, the worker at index 1 is stopped. It finishes its current task
     * and exits at its next loop check.
     */
    void scheduleTasks() {
        switch (manager.maxThreads) {
        case 1:  // only 1 thread
            if (manager.workers.size() > 1) {
                int size = manager.workers.size();
                for (int i=1; i<size; i++) {
                    DownloadWorker dw = (DownloadWorker)manager.workers.get(i);
                    dw.stopped = true;
                }
            } 
            break;
        case 2:  // only 2 threads
            if (manager.workers.size() == 3) {
                DownloadWorker dw = (DownloadWorker)manager.workers.get(2);
                dw.stopped = true;
            }
            break;
        case 3:  // 3 threads
            for (Iterator iter = manager.workers.iterator(); iter.hasNext();) {
                DownloadWorker dw = (DownloadWorker) iter.next();
                dw.stopped = false;                
            }
            break;
        default:
            break;
        }
    }
    
    void cancelTask(String packageName){
        if(currentTask!=null) currentTask.cancel(packageName);
    }
    
    @Override
    public void run() {
        while(true){

             // Checked only between tasks. A worker blocked in take sees the flag after it has
             // taken its next task and run it.
             if(stopped || manager.isPaused())   {
                 manager.handler.sendEmptyMessage(4);
                    break;
             }
            
            scheduleTasks();
            try {
                currentTask=(DownloadTask) manager.taskQueue.take();     
                if(currentTask.info == null) break;
               String key = "";
                // A queued task for a package that was paused before it started is skipped once,
                // and its flag is removed.
                Iterator iter = manager.pendingPackages.entrySet().iterator();
                while(iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String pending = (String) entry.getKey();
                    if (pending.equals(currentTask.info.packageName)) {
                    key = (String) entry.getKey();
                    break;
                    }
                }
                if (!StringUtil.isBlank(key)) {
                manager.pendingPackages.remove(key);
                continue;
                }
                manager.logCaller("task run");
                currentTask.run();
                // Message 4 is sent after every task, whether it succeeded or not.
                manager.handler.sendEmptyMessage(4);
            }catch (InterruptedException e1) {            
                e1.printStackTrace();
            }
        }
        
    } 
}
