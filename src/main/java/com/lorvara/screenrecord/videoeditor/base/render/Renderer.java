package com.lorvara.screenrecord.videoeditor.base.render;

/**
 * Draws into an attached view, either from params alone or from params together with a model.
 */
public interface Renderer<C extends RenderModel, T extends RenderView> {

	void attachView(T view);

	void render(Object params);

	void renderWith(Object params, C model);

	default void post(T view) { attachView(view); }

	default void register(Object params, C model) { renderWith(params, model); }

	default void subscribe(Object params, C model) { renderWith(params, model); }

	default void setListener(Object params, C model) { renderWith(params, model); }

	default void unregister(Object params) { render(params); }

	default void unsubscribe(Object params) { render(params); }

	default void removeListener(Object params) { render(params); }
}
