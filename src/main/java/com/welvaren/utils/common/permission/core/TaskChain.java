/*
 * Builds a singly linked list of PermissionTask objects by setting the previous tail's nextTask,
 * then runs only the first.
 */
package com.welvaren.utils.common.permission.core;

import com.welvaren.utils.common.permission.core.task.PermissionTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Links the tasks in the order added and runs the first; each task hands on with dispatchNext.
 */
public class TaskChain {

    private final List<PermissionTask> tasks = new ArrayList<>();

    public void addTask(PermissionTask task) {
        if (!tasks.isEmpty()) {
            // Only the old tail's link is set here; the new task keeps its own nextTask and stays
            // last until another task is added.
            tasks.get(tasks.size() - 1).nextTask = task;
        }
        tasks.add(task);
    }

    public void start(PermissionRequest.RequestBuilder builder) {
        if (!tasks.isEmpty()) {
            // With no tasks nothing runs; only the first task gets the builder directly.
            tasks.get(0).run(builder);
        }
    }
}
