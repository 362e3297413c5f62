/*
 * Samples flow through three queues: putSamples fills input, stretch moves input into stretched,
 * resample moves stretched into output, and receiveSamples drains output. overlapTail,
 * skipFraction and resamplePosition carry state between calls, so one stream must be fed in order
 * through one instance; initST and releaseST reset everything. flush belongs at the end of a
 * stream because it pads with silence and clears the queues.
 */
package com.talvotro.welove.audio.soundtouch;

/**
 * Voice changer for the chat recorder, in plain Java: changes tempo, pitch and rate of 8 kHz mono
 * 16-bit samples as a stream. Samples go in with {@link #putSamples}, processed samples come out
 * with {@link #receiveSamples}; {@link #flush} pushes out what is still held at the end.
 * <p>
 * Tempo is changed by time stretching (overlap-add of 40 ms sequences, each placed where it best
 * matches the previous one within a 15 ms window), rate by linear resampling. A pitch change is a
 * time stretch followed by a resampling of the same factor, so the duration stays.
 */
public class SoundTouch {

    /**
     * At 8 kHz these are 40 ms sequences, an 8 ms cross-fade and a 15 ms search window; each
     * stretch step emits 256 new samples (64 faded plus 192 copied) and holds 64 back as the next
     * tail.
     */
    private static final int SEQUENCE = 320;
    private static final int OVERLAP = 64;
    private static final int SEEK = 120;

    /**
     * Input consumed per stretched output sample; 1 keeps the length.
     */
    private double stretchFactor = 1.0;
    /**
     * Stretched samples consumed per output sample; above 1 raises the pitch.
     */
    private double rateFactor = 1.0;

    private final SampleBuffer input = new SampleBuffer();
    private final SampleBuffer stretched = new SampleBuffer();
    private final SampleBuffer output = new SampleBuffer();
    /**
     * All zeros at the start, which gives every offset a score of 0, so bestOffset picks offset 0
     * for the first sequence.
     */
    private final float[] overlapTail = new float[OVERLAP];
    private double skipFraction;
    private double resamplePosition;

    public SoundTouch() {
    }

    /**
     * @param tempo tempo change in percent, e.g. 10 plays 10% faster
     * @param pitch pitch change in semitones
     * @param rate  rate (tempo and pitch together) change in percent
     */
    public void initST(float tempo, float pitch, float rate) {
        // E.g. tempo -5 and pitch -4 give tempoRatio 0.95 and pitchRatio about 0.794, so
        // stretchFactor is about 1.197 and rateFactor about 0.794; the output is 1/0.95 times as
        // long as the input, at 0.794 times the pitch.
        double tempoRatio = 1.0 + tempo / 100.0;
        double rateRatio = 1.0 + rate / 100.0;
        double pitchRatio = Math.pow(2.0, pitch / 12.0);
        if (tempoRatio <= 0 || rateRatio <= 0) {
            throw new IllegalArgumentException("tempo and rate must stay above -100%");
        }
        stretchFactor = tempoRatio / pitchRatio;
        rateFactor = rateRatio * pitchRatio;
        // The queues are cleared after the new factors are set, so samples held under the old
        // settings are dropped rather than reprocessed.
        releaseST();
    }

    public void putSamples(short[] samples, int numSamples) {
        if (numSamples <= 0) {
            return;
        }
        input.append(samples, numSamples);
        process();
    }

    /**
     * Number of processed samples ready to be received.
     */
    public int numSamples() {
        return output.size();
    }

    /**
     * Moves up to maxSamples processed samples into buffer.
     *
     * @return the number of samples moved
     */
    public int receiveSamples(short[] buffer, int maxSamples) {
        int n = Math.min(Math.min(maxSamples, buffer.length), output.size());
        float[] data = output.data();
        for (int i = 0; i < n; i++) {
            float v = data[i];
            if (v > Short.MAX_VALUE) {
                v = Short.MAX_VALUE;
            } else if (v < Short.MIN_VALUE) {
                v = Short.MIN_VALUE;
            }
            buffer[i] = (short) Math.round(v);
        }
        output.remove(n);
        return n;
    }

    /**
     * Processes the samples still held, padding the input with silence.
     */
    public void flush() {
        // Appending 440 zeros guarantees at least one more stretch step, so real samples still
        // short of a full window get stretched.
        input.appendSilence(SEEK + SEQUENCE);
        process();
        // Only the next sequence's cross-fade would emit the held tail, so without this it would
        // never reach the output.
        stretched.append(overlapTail, OVERLAP);
        java.util.Arrays.fill(overlapTail, 0f);
        // resample reads s[i + 1], so two zeros let it interpolate up to the last real sample.
        stretched.appendSilence(2);
        // Called directly, so the remainder goes through interpolation even when rateFactor is 1,
        // where it copies samples unchanged.
        resample();
        input.clear();
        stretched.clear();
        resamplePosition = 0;
    }

    /**
     * Drops every sample held.
     */
    public void releaseST() {
        input.clear();
        stretched.clear();
        output.clear();
        java.util.Arrays.fill(overlapTail, 0f);
        skipFraction = 0;
        resamplePosition = 0;
    }

    private void process() {
        // A factor within 1e-6 of 1 bypasses that stage and moves the samples across untouched.
        if (Math.abs(stretchFactor - 1.0) < 1e-6) {
            stretched.append(input.data(), input.size());
            input.clear();
        } else {
            stretch();
        }
        if (Math.abs(rateFactor - 1.0) < 1e-6) {
            output.append(stretched.data(), stretched.size());
            stretched.clear();
        } else {
            resample();
        }
    }

    private void stretch() {
        double nominalSkip = stretchFactor * (SEQUENCE - OVERLAP);
        // A step needs 440 samples because the furthest read is offset 119 plus 319.
        while (input.size() >= SEEK + SEQUENCE) {
            float[] in = input.data();
            int offset = bestOffset(in);
            // cross-fade the previous tail into the start of this sequence
            for (int i = 0; i < OVERLAP; i++) {
                float w = (float) i / OVERLAP;
                stretched.add(overlapTail[i] * (1f - w) + in[offset + i] * w);
            }
            for (int i = offset + OVERLAP; i < offset + SEQUENCE - OVERLAP; i++) {
                stretched.add(in[i]);
            }
            System.arraycopy(in, offset + SEQUENCE - OVERLAP, overlapTail, 0, OVERLAP);

            // E.g. stretchFactor 1.197 gives a nominal skip of about 306.4 input samples per 256
            // output samples; carrying the fraction makes the actual skips 306 or 307, averaging
            // 306.4.
            skipFraction += nominalSkip;
            int skip = (int) skipFraction;
            skipFraction -= skip;
            input.remove(skip);
        }
    }

    /**
     * Offset within the seek window whose start best correlates with the previous tail.
     */
    private int bestOffset(float[] in) {
        int best = 0;
        double bestScore = -Double.MAX_VALUE;
        for (int offset = 0; offset < SEEK; offset++) {
            double corr = 0;
            double norm = 0;
            for (int i = 0; i < OVERLAP; i++) {
                float v = in[offset + i];
                corr += overlapTail[i] * v;
                norm += v * v;
            }
            // The correlation is divided by the square root of the candidate's energy; the tail's
            // energy is the same for every offset, so it is left out. A silent candidate scores 0,
            // and ties keep the earliest offset.
            double score = norm > 0 ? corr / Math.sqrt(norm) : 0;
            if (score > bestScore) {
                bestScore = score;
                best = offset;
            }
        }
        return best;
    }

    private void resample() {
        float[] s = stretched.data();
        int size = stretched.size();
        // Each output sample interpolates between s[i] and s[i + 1], e.g. rateFactor 0.794 reads
        // positions 0, 0.794, 1.588 and so on.
        while (resamplePosition + 1 < size) {
            int i = (int) resamplePosition;
            float f = (float) (resamplePosition - i);
            output.add(s[i] * (1f - f) + s[i + 1] * f);
            resamplePosition += rateFactor;
        }
        // Whole samples passed are dropped and the position keeps only its remainder; the cap
        // matters when a rate above 1 steps past the end, leaving the excess as an offset into
        // samples not yet added.
        int consumed = Math.min((int) resamplePosition, size);
        stretched.remove(consumed);
        resamplePosition -= consumed;
    }

    /**
     * Growable float sample queue.
     */
    private static class SampleBuffer {
        /**
         * Only data[0..size) is valid; growth replaces the array, so a reference from data() is
         * stale after adding to the same buffer.
         */
        private float[] data = new float[1024];
        private int size;

        float[] data() {
            return data;
        }

        int size() {
            return size;
        }

        private void ensure(int extra) {
            if (size + extra > data.length) {
                float[] bigger = new float[Math.max(data.length * 2, size + extra)];
                System.arraycopy(data, 0, bigger, 0, size);
                data = bigger;
            }
        }

        void add(float v) {
            ensure(1);
            data[size++] = v;
        }

        void append(short[] samples, int n) {
            ensure(n);
            for (int i = 0; i < n; i++) {
                data[size++] = samples[i];
            }
        }

        void append(float[] samples, int n) {
            ensure(n);
            System.arraycopy(samples, 0, data, size, n);
            size += n;
        }

        void appendSilence(int n) {
            ensure(n);
            java.util.Arrays.fill(data, size, size + n, 0f);
            size += n;
        }

        void remove(int n) {
            n = Math.min(n, size);
            System.arraycopy(data, n, data, 0, size - n);
            size -= n;
        }

        void clear() {
            size = 0;
        }
    }
}
