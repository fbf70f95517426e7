/*
 * Keeps one shared list of toolbar states, each a Data identified by its tag, and announces every
 * change on the EventBus. send replaces any state with an equal tag, moves it to the end and posts
 * it. get returns the first state whose tag contains the given text. The instance is created on
 * first use.
 */
package com.cybetro.fitchallenge.utils;

import com.cybetro.fitchallenge.App;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ToolbarManager {
    private static ToolbarManager self;
    private ArrayList<Data> list = new ArrayList<>();

    public static ToolbarManager instance() {
        if ( self==null ) self = new ToolbarManager();
        return self;
    }



    public void send(Data data) {
        if ( list.contains(data) ) list.remove(data);
        list.add(data);
        EventBus.getDefault().post(data);
    }



    public Data get(String tag) {
        Data data = null;
        // Matching is by substring, not equality: asking for "ab" also finds a state tagged
        // "xaby", whichever comes first in the list.
        for ( Data current:list ) if ( current.tag.contains(tag) ) {
            data = current;
            break;
        }

        return data;
    }



    public static class Data {
        public Data(String tag) {
            this.tag = tag;
        }

        public String tag;

        public String title = null;
        public String subTitle = null;



        public Data setTitle(String title) {
            this.title = title;
            return this;
        }

        public Data setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }


        public Data setTitle(int title) {
            // Resource ids are turned into text at once through the application context.
            this.title = App.getApplication().getString(title);
            return this;
        }

        public Data setSubTitle(int subTitle) {
            this.subTitle = App.getApplication().getString(subTitle);
            return this;
        }


        @Override
        public boolean equals(Object o) {
            // Equality and the hash use only the tag, so a Data with a new title still replaces
            // the stored one in send.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Data data = (Data) o;

            return !(tag != null ? !tag.equals(data.tag) : data.tag != null);

        }

        @Override
        public int hashCode() {
            return tag != null ? tag.hashCode() : 0;
        }
    }
}
