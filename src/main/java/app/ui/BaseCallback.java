package app.ui;

import d.a.a.a.a_2;

/**
 * Empty a() so subclasses need not implement it.
 */
public abstract class BaseCallback implements a_2 {

    @Override
    public void a() {

    }

}
