package com.nordaria.xiaofang.interfac;

/**
 * 监听recyclerview的点击事件
 */
public interface onRecyclerViewItemClick {
    <T>void onItemclick(int position,T t);
}
