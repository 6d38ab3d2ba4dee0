/*
 * Watches one directory for files closed after writing and passes each file's full path to a
 * PathCallback, between calls to beginWatching and endWatching. The path is joined to the file
 * name as is, so it must end with a separator.
 */
package com.zalnolia.screenshot.view.screencustonview;

import android.os.FileObserver;

import com.zalnolia.screenshot.callback.PathCallback;

import java.io.File;

public class ScreenshotObserver extends FileObserver {

        private String lastFileName;
        private String path;
        private PathCallback listener;
        public ScreenshotObserver(PathCallback listener, String path) {
        	super(path,FileObserver.CLOSE_WRITE );
        	this.listener=listener;
        	this.path=path;
        }

        public void onEvent(int event, String fileName) {
        	if(fileName!=null){
        		if(event==FileObserver.CLOSE_WRITE){//文件写入完成
        			// Consecutive events for the same name, ignoring case, are reported once; a
        			// different name in between resets this.
        			if(lastFileName==null||!fileName.equalsIgnoreCase(lastFileName)){//不是上一次的文件名
        				lastFileName=fileName;
        				File file=new File(path+fileName);
        				this.listener.onPathSelected(path+fileName);
        			}
        		}
        	}
        }

        public void beginWatching() {
        	this.startWatching();
        }

        public void endWatching() {
        	this.stopWatching();
        }
    }
