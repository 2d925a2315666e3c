package com.lorvara.screenrecord.videoeditor.base.render;

/**
 * An event channel: post sends an event, register adds a listener under a tag, unregister drops
 * the tag's listeners.
 */
public interface Renderer<C extends RenderModel, T extends RenderView> {

	void post(T event);

	void unregister(Object tag);

	void register(Object tag, C listener);
}
