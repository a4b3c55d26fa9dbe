/*
 * Groups a list of Video records and a list of Live records in one object, each set and read
 * through its own accessors and printed together by toString.
 */
package com.nordaria.xiaofang.bean.system;

import java.util.ArrayList;

public class TrainListBean {

    private ArrayList<Video> video;
    private ArrayList<Live> live;

    @Override
    public String toString() {
        return "TrainListBean{" +
                "video=" + video +
                ", live=" + live +
                '}';
    }

    public ArrayList<Video> getVideo() {
        return video;
    }

    public void setVideo(ArrayList<Video> video) {
        this.video = video;
    }

    public ArrayList<Live> getLive() {
        return live;
    }

    public void setLive(ArrayList<Live> live) {
        this.live = live;
    }
}
