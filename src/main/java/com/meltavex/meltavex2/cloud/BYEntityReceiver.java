package com.meltavex.meltavex2.cloud;

/**
 * Receives the entities of a server response as they are parsed.
 */
public interface BYEntityReceiver<T> {

    /**
     * Called after each entity was handed over.
     */
    void didProcessEntity();

    void didReceiveBytes(int totalBytesReceived, int totalBytesExpected);

    void didReceiveEntity(T entity) throws Exception;

    /**
     * Called once before the entities, with their number.
     */
    void didReceiveEntities(int amountOfAvailableEntities);

    void didFinishLoading() throws Exception;
}
