/*
 * Holds the input path, output path and progress listener shared by video tasks, such as
 * AVComposer, that implement VideoComposer.
 */
package com.talvotro.videolib.videoeditor.encoder;

public abstract class BaseVideoTask implements VideoComposer {

    protected VideoComposer.VideoComposeListener listener;
    protected String inputPath;
    protected String outputPath;

    public BaseVideoTask(String path, String outputPath) {
        inputPath = path;
        this.outputPath = outputPath;
    }
}
