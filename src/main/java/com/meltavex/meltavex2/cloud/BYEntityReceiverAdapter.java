package com.meltavex.meltavex2.cloud;

/**
 * A receiver that ignores every call; subclasses override what they need.
 */
public class BYEntityReceiverAdapter<T> implements BYEntityReceiver<T> {

    @Override
    public void didProcessEntity() {
    }

    @Override
    public void didReceiveBytes(int totalBytesReceived, int totalBytesExpected) {
    }

    @Override
    public void didReceiveEntity(T entity) throws Exception {
    }

    @Override
    public void didReceiveEntities(int amountOfAvailableEntities) {
    }

    @Override
    public void didFinishLoading() throws Exception {
    }
}
