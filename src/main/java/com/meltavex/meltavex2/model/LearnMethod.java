package com.meltavex.meltavex2.model;

/**
 * The learn methods by ordinal, which callers use as the learn method id: POWER (random learning)
 * 0, LONG_TERM_MEMORY 1, EXAM 2, as in BYLearnMethodFactory.Method.
 */
public enum LearnMethod {
    POWER,
    LONG_TERM_MEMORY,
    EXAM
}
