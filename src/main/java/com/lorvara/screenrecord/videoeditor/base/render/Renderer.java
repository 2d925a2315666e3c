package com.lorvara.screenrecord.videoeditor.base.render;

/**
 * Draws into an attached view, either from params alone or from params together with a model.
 */
public interface Renderer<C extends RenderModel, T extends RenderView> {

	void attachView(T view);

	void render(Object params);

	void renderWith(Object params, C model);
}
