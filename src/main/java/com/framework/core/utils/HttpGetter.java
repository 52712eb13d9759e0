/*
 * Fetches one URL in the background on a caller-supplied Executor, either into a file (getFile) or
 * as UTF-8 text lines into a StringBuilder (getText). The caller's thread and the worker thread
 * share the public fields, and the volatile `state` field steers the worker's read loop. pause,
 * resume and cancel change `state` from the caller's thread, and the loop checks it before every
 * read. A StateChangeListener is told of each step. Each fetch needs STATE_INIT, so reset must run
 * between two fetches, and `url` must be set again afterwards.
 */
package com.framework.core.utils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Executor;

public class HttpGetter {
    
    /**
     * Lifecycle: INIT goes to READING when a fetch starts. READING and PAUSED swap through pause
     * and resume. READING or PAUSED goes to CANCELLED. Only READING reaches COMPLETED, at end of
     * stream. Only reset goes back to INIT.
     */
    public static final int STATE_INIT=0;
    public static final int STATE_READING=1;
    public static final int STATE_PAUSED=2;
    public static final int STATE_CANCELLED=3;
    public static final int STATE_COMPLETED=4;

    public String url;
    public File file;
    public StringBuilder stringBuilder;
    /**
     * Milliseconds for setConnectTimeout. readTimeout starts at 0, which HttpURLConnection treats
     * as no read timeout.
     */
    public int connectionTimeout=5000;
    public int readTimeout;
    /**
     * Written by the caller's thread and read by the worker's loop before each read, so it must
     * stay volatile.
     */
    public volatile int state;
    /**
     * Set from getContentLength once connected. It stays -1 before that, or when the server sends
     * no length.
     */
    public int size=-1;
    /**
     * Running total across all reads of one fetch. In getText it counts the characters of each
     * line, without the line break.
     */
    public int readBytes;
    public StateChangeListener stateChangeListener;
    
    /**
     * True from the moment a fetch is accepted until the worker's finally block ends. A new fetch
     * spins on it, so an old worker and a new one never overlap on the shared fields.
     */
    private volatile boolean running;

    public void getFile(Executor executor,final boolean append){
        if(url==null){
            throw new IllegalStateException("url为null");
        }
        
        if(state!=STATE_INIT){
            throw new IllegalStateException("getFile()方法应在初始状态下调用。");
        }
        
        if(file==null){
            // With no file given, the body goes to a file with a random UUID name in the system
            // temp directory. Callers read `file` afterwards to find it.
            file=new File(System.getProperty("java.io.tmpdir"),UUID.randomUUID().toString());
        }
        
        state=STATE_READING;
        size=-1;
        readBytes=0;
        
        while(running);
        running=true;
        
        if(stateChangeListener!=null){
            // onStart runs on the calling thread before the task is queued. The loop's callbacks
            // run later on the executor's thread.
            stateChangeListener.onStart();
        }
        
        executor.execute(new Runnable(){
            public void run(){
                running=true;
                HttpURLConnection conn = null;
                try{
                    URL urlObject=new URL(url);
                    conn = (HttpURLConnection) urlObject.openConnection();
                    conn.setConnectTimeout(connectionTimeout);
                    conn.setDoInput(true);
                    conn.setReadTimeout(readTimeout);
                    conn.connect();
                    size=conn.getContentLength();
                    InputStream input=conn.getInputStream();
                    // With append, new bytes follow the file's existing content. Otherwise the
                    // file is truncated first.
                    FileOutputStream output=new FileOutputStream(file, append);
                    int currentReadBytes;
                    byte[] buffer=new byte[4096];
                    try{
                        while(true){
                            // While paused, the loop spins without reading, and the connection
                            // stays open until resume or cancel changes the state.
                            if(state==STATE_PAUSED){
                                // 暂停时等待恢复
                                continue;
                            }
                            // A read happens only in READING. End of stream (-1) or any other
                            // state falls to the else branch. Example: chunks of 4096, 4096 and
                            // 1000 bytes give three onReading calls and readBytes 9192.
                            if(state==STATE_READING
                                    &&(currentReadBytes=input.read(buffer))>=0
                                    ){
                                // 正在下载
                                output.write(buffer,0,currentReadBytes);
                                readBytes += currentReadBytes;
                                if(stateChangeListener!=null){
                                    stateChangeListener.onReading(currentReadBytes);
                                }
                            }else{
                                // Only a natural end of stream leads to COMPLETED and onCompleted.
                                // After cancel, or a reset during the fetch, the loop just breaks,
                                // and any bytes already written stay in the file.
                                if(state==STATE_READING){
                                    // 完成下载
                                    state=STATE_COMPLETED;
                                    if(stateChangeListener!=null){
                                        stateChangeListener.onCompleted();
                                    }
                                }
                                break;
                            }
                        }
                    }finally{
                        // This runs after the loop ends, so onCompleted has already fired by the
                        // time the output is flushed, synced to disk and closed.
                        output.flush();
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            output.getFD().sync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    if(stateChangeListener!=null){
                        stateChangeListener.onError(e);
                    }
                }finally{
                    if(conn!=null){
                        conn.disconnect();
                    }
                    // Clearing the flag releases a following getFile or getText that is spinning
                    // on it.
                    running=false;
                }
            }
        });
    }

    /**
     * Follows the same lifecycle as getFile, but decodes the body as UTF-8 lines into
     * stringBuilder.
     */
    public void getText(Executor executor, final boolean append){
        if(url==null){
            throw new IllegalStateException("url为null。");
        }

        if(state!=STATE_INIT){
            throw new IllegalStateException("getText()方法应在初始状态下调用。");
        }
    
        if(stringBuilder==null){
            stringBuilder=new StringBuilder();
        }
    
        state=STATE_READING;
        size=-1;
        readBytes=0;
        
        while(running);
        running=true;
        
        if(stateChangeListener!=null){
            stateChangeListener.onStart();
        }
        
        executor.execute(new Runnable(){
            public void run(){
                running=true;
                HttpURLConnection conn = null;
                try{
                    URL urlObject=new URL(url);
                    conn = (HttpURLConnection) urlObject.openConnection();
                    conn.setConnectTimeout(connectionTimeout);
                    conn.setDoInput(true);
                    conn.setReadTimeout(readTimeout);
                    conn.connect();
                    size=conn.getContentLength();
                    InputStream input=conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(new DataInputStream(input), "UTF-8" ));
                    String line;
                    int currentReadBytes;
                    String lineSeparator=System.getProperty("line.separator");
                    // The builder is cleared only after the connection succeeded, so a failed
                    // connect leaves the earlier text in place.
                    if(!append){
                        stringBuilder.delete(0, stringBuilder.length());
                    }
                    try{
                        while(true){
                            if(state==STATE_PAUSED){
                                // 暂停时等待恢复
                                continue;
                            }
                            if(state==STATE_READING
                                    &&(line=br.readLine())!=null
                                    ){
                                // 正在下载
                                currentReadBytes=line.length();
                                // Each line gets the platform separator added. A body "a\r\nb"
                                // becomes "a", separator, "b", separator, and readBytes grows by 1
                                // and then 1.
                                stringBuilder.append(line).append(lineSeparator);
                                readBytes += currentReadBytes;
                                if(stateChangeListener!=null){
                                    stateChangeListener.onReading(currentReadBytes);
                                }
                            }else{
                                if(state==STATE_READING){
                                    // 完成下载
                                    state=STATE_COMPLETED;
                                    if(stateChangeListener!=null){
                                        stateChangeListener.onCompleted();
                                    }
                                }
                                break;
                            }
                        }
                    }finally{
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    if(stateChangeListener!=null){
                        stateChangeListener.onError(e);
                    }
                }finally{
                    if(conn!=null){
                        conn.disconnect();
                    }
                    running=false;
                }
            }
        });
    }

    /**
     * Valid only while READING. The worker notices on its next pass, after any read already
     * blocking has returned.
     */
    public void pause(){
        if(state!=STATE_READING){
            throw new IllegalStateException("pause()方法应在下载状态下调用。");
        }
        state=STATE_PAUSED;
        if(stateChangeListener!=null){
            stateChangeListener.onPause();
        }
    }
    
    /**
     * Valid only while PAUSED. The spinning worker picks up READING and goes on reading from the
     * same stream.
     */
    public void resume(){
        if(state!=STATE_PAUSED){
            throw new IllegalStateException("resume()方法应在暂停状态下调用。");
        }
        state=STATE_READING;
        if(stateChangeListener!=null){
            stateChangeListener.onResume();
        }
    }
    
    /**
     * Allowed from READING or PAUSED. A paused worker leaves its spin because the state is no
     * longer PAUSED, and then it exits the loop.
     */
    public void cancel(){
        if(state==STATE_READING||state==STATE_PAUSED){
            state=STATE_CANCELLED;
            if(stateChangeListener!=null){
                stateChangeListener.onCancel();
            }
        }else{
            throw new IllegalStateException("cancel()方法应在下载或暂停状态下调用。");
        }
    }
    
    /**
     * Needed before another fetch, since both fetch methods demand INIT. It clears url, file and
     * stringBuilder, so they must be set again. It leaves `running` alone, so the next fetch still
     * waits for a worker that is still running.
     */
    public void reset(){
        state=STATE_INIT;
        
        url=null;
        file=null;
        stringBuilder=null;
        
        size=-1;
        readBytes=0;
    }
    
    /**
     * onReading gets the count from a single read: bytes in getFile, line characters in getText.
     */
    public static interface StateChangeListener{
        public void onStart();
        public void onReading(int readBytes);
        public void onPause();
        public void onResume();
        public void onCancel();
        public void onCompleted();
        public void onError(Throwable e);
    }
    
}
