/*
 * Empty type used as the bound for Renderer's listener parameter.
 */
package com.lorvara.screenrecord.videoeditor.base.render;

public interface RenderModel {
}
