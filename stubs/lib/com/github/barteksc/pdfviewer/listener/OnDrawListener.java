// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, not served by any registry): draw callback (never called, no page is drawn).
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
	void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
