package com.talvotro.welove.model.progress;

import com.talvotro.welove.request.ApiClient;

/**
 * Extends ApiClient but adds no members, so it behaves exactly like its parent.
 */
public class UploadFileProgress extends ApiClient{
}
