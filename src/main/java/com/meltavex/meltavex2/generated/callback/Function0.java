package com.meltavex.meltavex2.generated.callback;

/**
 * Kotlin function a binding hands to a binding adapter (e.g. an onLongClick lambda); invoking it
 * calls back into the binding with the source id it was created with.
 */
public final class Function0 implements kotlin.jvm.functions.Function0<kotlin.Unit> {
  final Listener mListener;
  final int mSourceId;

  public Function0(Listener listener, int sourceId) {
    mListener = listener;
    mSourceId = sourceId;
  }

  @Override
  public kotlin.Unit invoke() {
    return mListener._internalCallbackInvoke(mSourceId);
  }

  public interface Listener {
    kotlin.Unit _internalCallbackInvoke(int sourceId);
  }
}
