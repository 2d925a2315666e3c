/*
 * Empty class used as the bound for Renderer's event parameter.
 */
package com.lorvara.screenrecord.videoeditor.base.render;

public class RenderView {
}
