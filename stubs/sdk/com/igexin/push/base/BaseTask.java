// Stand-in for the Getui push SDK's task base class (not served by any registry).
package com.igexin.push.base;

public abstract class BaseTask {
    public Object pending;

    public abstract void execute() throws Exception;
}
