package com.meltavex.meltavex2.logical.learnmethod;

/**
 * Builds the random ("power") learn engine.
 */
public class BYLearnMethodFactoryRandom extends BYLearnMethodFactory {

    @Override
    public BYLearnMethod createLearnMethod() {
        return new BYLearnMethodRandom();
    }
}
