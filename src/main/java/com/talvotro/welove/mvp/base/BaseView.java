/*
 * Generic view contract: a view receives its presenter of type P through setPresenter.
 */
package com.talvotro.welove.mvp.base;

public interface BaseView<P> {

    public void setPresenter(P presenter);

}
