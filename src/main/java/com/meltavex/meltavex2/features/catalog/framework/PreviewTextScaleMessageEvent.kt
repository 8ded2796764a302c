package com.meltavex.meltavex2.features.catalog.framework

/**
 * Posted on the EventBus when the user asks the filecard preview for the next text size.
 */
class PreviewTextScaleMessageEvent
