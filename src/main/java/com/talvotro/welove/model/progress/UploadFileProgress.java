package com.talvotro.welove.model.progress;

import com.talvotro.welove.request.RequestManager;

/**
 * Extends RequestManager but adds no members, so it behaves exactly like its parent.
 */
public class UploadFileProgress extends RequestManager{
}
