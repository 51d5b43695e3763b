/*
 * Keeps a bounded, process-wide FIFO of message strings and builds the three kinds of JSON message
 * that go into it. add discards the oldest entry once 32 are held, so when nobody drains the queue
 * only the most recent messages remain. get removes and returns the head. Each create method wraps
 * one field in an object keyed by the message type, e.g. createNetdelayMessage(35) yields
 * {"msg_netdelay":{"delay":35}}.
 */
package com.subao.gamemaster.engine.util;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageQueue {

    private static final String MSG_TYPE_REPAIR = "msg_repair";

    private static final String MSG_TYPE_NETDELAY = "msg_netdelay";
    private static final String MSG_TYPE_NETWORK_CHANGE ="msg_network_change";
    /**
     * Capacity of the queue; add evicts from the head once this many messages are held.
     */
    private static final int MSG_QUEUE_SIZE = 32;

    /**
     * Static and concurrent, so producers and the consumer on different threads share one queue
     * without locking.
     */
    private static Queue<String> queue = new ConcurrentLinkedQueue<String>();


    public static void add(String msg){
        // When full, the oldest message is dropped first, e.g. with 32 queued, adding a 33rd
        // removes the one added earliest.
        if(queue.size() >= MSG_QUEUE_SIZE) {
            queue.poll();
        }
        queue.add(msg);
    }

    public static String get(){
        // Returns null when the queue is empty.
        return queue.poll();
    }

    public static String createRepairMessage(String state){
        StringWriter writer = new StringWriter();
        JsonWriter jsonWriter = null;
        try{
            jsonWriter = new JsonWriter(writer);
            jsonWriter.beginObject();
            jsonWriter.name(MSG_TYPE_REPAIR);
            jsonWriter.beginObject();
            jsonWriter.name("state").value(state);
            jsonWriter.endObject();
            jsonWriter.endObject();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            Misc.close(jsonWriter);
        }
        return writer.toString();
    }

    public static String createNetdelayMessage(long delay){
        StringWriter writer = new StringWriter();
        JsonWriter jsonWriter = null;
        try{
            jsonWriter = new JsonWriter(writer);
            jsonWriter.beginObject();
            jsonWriter.name(MSG_TYPE_NETDELAY);
            jsonWriter.beginObject();
            jsonWriter.name("delay").value(delay);
            jsonWriter.endObject();
            jsonWriter.endObject();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            Misc.close(jsonWriter);
        }
        return writer.toString();
    }

    public static String createNetworkChangeMessage(int state){
        StringWriter writer = new StringWriter();
        JsonWriter jsonWriter = null;
        try{
            jsonWriter = new JsonWriter(writer);
            jsonWriter.beginObject();
            jsonWriter.name(MSG_TYPE_NETWORK_CHANGE);
            jsonWriter.beginObject();
            // The int argument is stored under the key "class", e.g. createNetworkChangeMessage(2)
            // gives {"msg_network_change":{"class":2}}.
            jsonWriter.name("class").value(state);
            jsonWriter.endObject();
            jsonWriter.endObject();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            Misc.close(jsonWriter);
        }

        return writer.toString();
    }
}
