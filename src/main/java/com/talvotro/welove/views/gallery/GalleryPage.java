/*
 * Base fragment for one gallery page, plus two static factories that pick the concrete page from
 * an item's type code. Each factory reads a code from the holder, builds a text, image or video
 * page and binds the holder's value into it. It then copies the first zoom rectangle and the tap,
 * long-press and load listeners into the protected fields that subclasses read.
 * GalleryPagerAdapter calls one factory or the other depending on its mode. The base reset,
 * onScale and onTouch hooks do nothing, so subclasses override only what they support.
 */
package com.talvotro.welove.views.gallery;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.talvotro.welove.mvp.maintimeline.timeline.v2.gallery.GalleryItemFragment;
import com.talvotro.welove.timeline.gallery.model.GalleryPhotoItem;
import com.talvotro.welove.timeline.gallery.model.PhotoItem;
import com.talvotro.welove.views.gallery.fragment.DebugVisibilityListener;
import com.talvotro.welove.views.gallery.fragment.GalleryDefaultFragment;
import com.talvotro.welove.views.gallery.fragment.GalleryImageFragment;
import com.talvotro.welove.views.gallery.fragment.GalleryVideoFragment;

import java.util.ArrayList;

public class GalleryPage extends GalleryItemFragment {

    /**
     * The three listeners are assigned by the factories after the page is built and may be null;
     * GalleryImageFragment checks each before use.
     */
    protected GalleryTapListener tapListener;
    protected GalleryLongPressListener longPressListener;
    protected DebugVisibilityListener loadListener;
    /**
     * First entry of the zoom list, or null when that list is null or empty; image pages hand it
     * to their slide-down view.
     */
    protected Rect zoomRect;

    /**
     * Hook to return the page to its initial state; the base page has nothing to reset.
     */
    public void reset() {
        // base impl. no-op
    }

    /**
     * Returns false to report the scale request as not handled; subclasses may override.
     */
    public boolean onScale(float scale) {
        return false;
    }

    /**
     * Returns false so the touch counts as unconsumed unless a subclass forwards it to its own
     * view.
     */
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    /**
     * Builds the page for an item whose type code comes from PhotoItem.getIndex; position reaches
     * only the video page. Codes 1, 4 and any unlisted code give a text page, 2 and 6 give an
     * image page with zoom rects and finish listener, and 3 gives a video page. Returns null for a
     * null item.
     */
    public static GalleryPage createFragment(SerializableHolder item, GalleryTapListener tapListener, GalleryLongPressListener longPressListener, DebugVisibilityListener loadListener, ArrayList<Rect> zoomRects, ImageFinishListener imageFinishListener, int position) {
        if(item == null) {
            return null;
        }
        GalleryPage captionFragment = null;
        // Holders that are not PhotoItem skip the code lookup and always become image pages.
        if(item instanceof PhotoItem) {
            PhotoItem photoItem = (PhotoItem) item;
            switch(photoItem.getIndex()) {
                case 1:
                    GalleryDefaultFragment f1 = new GalleryDefaultFragment();
                    f1.setTextData(photoItem.getValue());
                    captionFragment = f1;
                    break;
                case 2:
                    GalleryImageFragment f = new GalleryImageFragment();
                    f.bindData(photoItem.getValue());
                    f.setZoomRects(zoomRects);
                    f.setFinishListener(imageFinishListener);
                    captionFragment = f;
                    break;
                case 3:
                    GalleryPage videoFragment = GalleryVideoFragment.newInstance(photoItem.getValue(), zoomRects, position);
                    ((GalleryVideoFragment) videoFragment).setGalleryCallback(imageFinishListener);
                    captionFragment = videoFragment;
                    break;
                case 4:
                    GalleryDefaultFragment defaultFragment = new GalleryDefaultFragment();
                    defaultFragment.setTextData(photoItem.getValue());
                    captionFragment = defaultFragment;
                    break;
                case 6:
                    GalleryImageFragment f2 = new GalleryImageFragment();
                    f2.bindData(photoItem.getValue());
                    f2.setZoomRects(zoomRects);
                    f2.setFinishListener(imageFinishListener);
                    captionFragment = f2;
                    break;
                default:
                    GalleryDefaultFragment defaultFragment1 = new GalleryDefaultFragment();
                    defaultFragment1.setTextData(photoItem.getValue());
                    captionFragment = defaultFragment1;
            }
        } else {
            // This branch binds the value but sets neither zoom rects nor a finish listener on the
            // image page.
            GalleryImageFragment f = new GalleryImageFragment();
            f.bindData(item.getValue());
            captionFragment = f;
        }

        // Only the first rectangle is kept on the page; e.g. a list of three rects stores
        // zoomRects.get(0).
        if (zoomRects != null && zoomRects.size() > 0) {
            captionFragment.zoomRect = zoomRects.get(0);
        }
        // Applied to every page type, text and video included, after the switch has chosen one.
        captionFragment.tapListener = tapListener;
        captionFragment.longPressListener = longPressListener;
        captionFragment.loadListener = loadListener;

        return captionFragment;
    }

    /**
     * Same mapping as createFragment, but the code is read from GalleryPhotoItem.getHeight and
     * only GalleryPhotoItem holders take the switch; any other holder becomes a plain image page.
     */
    public static GalleryPage createFragmentFromItem(SerializableHolder item, GalleryTapListener tapListener, GalleryLongPressListener longPressListener, DebugVisibilityListener loadListener, ArrayList<Rect> zoomRects, ImageFinishListener imageFinishListener, int position) {
        if(item == null) {
            return null;
        }
        GalleryPage captionFragment = null;
        if(item instanceof GalleryPhotoItem) {
            GalleryPhotoItem photoItem = (GalleryPhotoItem) item;
            switch(photoItem.getHeight()) {
                case 1:
                    GalleryDefaultFragment f1 = new GalleryDefaultFragment();
                    f1.setTextData(photoItem.getValue());
                    captionFragment = f1;
                    break;
                case 2:
                    GalleryImageFragment f = new GalleryImageFragment();
                    f.bindData(photoItem.getValue());
                    f.setZoomRects(zoomRects);
                    f.setFinishListener(imageFinishListener);
                    captionFragment = f;
                    break;
                case 3:
                    GalleryPage videoFragment = GalleryVideoFragment.newInstance(photoItem.getValue(), zoomRects, position);
                    ((GalleryVideoFragment) videoFragment).setGalleryCallback(imageFinishListener);
                    captionFragment = videoFragment;
                    break;
                case 4:
                    GalleryDefaultFragment defaultFragment = new GalleryDefaultFragment();
                    defaultFragment.setTextData(photoItem.getValue());
                    captionFragment = defaultFragment;
                    break;
                case 6:
                    GalleryImageFragment f2 = new GalleryImageFragment();
                    f2.bindData(photoItem.getValue());
                    f2.setZoomRects(zoomRects);
                    f2.setFinishListener(imageFinishListener);
                    captionFragment = f2;
                    break;
                default:
                    GalleryDefaultFragment defaultFragment1 = new GalleryDefaultFragment();
                    defaultFragment1.setTextData(photoItem.getValue());
                    captionFragment = defaultFragment1;
            }
        } else {
            GalleryImageFragment f = new GalleryImageFragment();
            f.bindData(item.getValue());
            captionFragment = f;
        }

        // Zoom and listener handling match createFragment exactly.
        if (zoomRects != null && zoomRects.size() > 0) {
            captionFragment.zoomRect = zoomRects.get(0);
        }
        captionFragment.tapListener = tapListener;
        captionFragment.longPressListener = longPressListener;
        captionFragment.loadListener = loadListener;

        return captionFragment;
    }
}
