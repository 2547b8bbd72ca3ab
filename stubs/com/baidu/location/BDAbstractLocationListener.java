// Stand-in for the Baidu Location SDK (com.baidu.location): receives location answers.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
