/*
 * Holds one chat row as ChitChatAdapter reads it. The fields are set only in the constructor and
 * have no setters, so a row never changes after it is built.
 */
package com.bellevio.randomchat.Pojo;

/**
 * One chat message. who: 1 me, 2 my friend; which: one of Constant's MSG_ kinds; message: the
 * text, or the media file's name on the chat server.
 */
public class Pojo_chitchat {

    int who, which;
    /**
     * time is stored already formatted for display, e.g. 03:07 PM.
     */
    String message, thumbnail, time;

    public Pojo_chitchat(int who, int which, String message, String thumbnail, String time) {
        this.who = who;
        this.which = which;
        this.message = message;
        this.thumbnail = thumbnail;
        this.time = time;
    }

    public int getWho() {
        return who;
    }

    public int getWhich() {
        return which;
    }

    public String getMessage() {
        return message;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTime() {
        return time;
    }
}
