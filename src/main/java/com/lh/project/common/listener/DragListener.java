/*
 * Callback reporting drag start or stop and the delete state.
 */
package com.lh.project.common.listener;

public interface DragListener {
    /**
     * 拖动状态发生改变
     */
    abstract void dragState(boolean isStart);

    /**
     * 删除的状态
     */
    abstract void deleteState(boolean isDelete);

}
