/*
 * Works on interleaved 16-bit little-endian PCM: it averages stereo frames to mono, returning
 * shorts or bytes, and packs short samples into bytes low byte first.
 */
package com.iflytek.media.resample;

public class Mixer
{
    public Mixer()
    {

    }

    public static short[] stereoToMonoShort(byte[] b, int len)
    {
        // Each 4-byte stereo frame yields one mono sample, so len is expected to be a multiple of
        // 4.
        short[] out = new short[len/4];
        int index = 0;
        for(int outPut_index= 0; index < len; outPut_index++)
        {
            // For a negative byte the ternary is the same as masking with 0xff, so l starts as the
            // unsigned low byte; adding the shifted high byte gives the signed sample.
            short l = (short)(b[index + 0]< 0 ? (b[index + 0] & 0xff) : b[index + 0]);
            l += (short)(b[index + 1]<< 8 & 0xff00);

            short r = (short)(b[index + 2]< 0 ? (b[index + 2] & 0xff) : b[index + 2]);
            r += (short)(b[index + 3]<< 8 & 0xff00);

            // The sum is taken in int, so l = r = 30000 averages to 30000 without overflow.
            out[outPut_index] = (short)((l+r)/2) ;
            index = index + 4;
        }
        return out;
    }

    public static byte[] stereoToMonoByte(byte[] b, int len)
    {
        // Half the input length, because each 4-byte frame becomes one 2-byte sample.
        byte[] out = new byte[len/2];
        int index = 0;
        for(int outPut_index= 0; index < len; outPut_index += 2)
        {
            short l = (short)(b[index + 0]< 0 ? (b[index + 0] & 0xff) : b[index + 0]);
            l += (short)(b[index + 1]<< 8 & 0xff00);

            short r = (short)(b[index + 2]< 0 ? (b[index + 2] & 0xff) : b[index + 2]);
            r += (short)(b[index + 3]<< 8 & 0xff00);

            short temp = (short)((l+r)/2) ;
            out[outPut_index] = (byte) (temp  & 0xff);
            out[outPut_index+1] = (byte) (temp >>8  & 0xff);
            index = index + 4;
        }
        return out;
    }

    /**
     * Packs only the first size samples into size * 2 bytes.
     */
    public static byte[] short2byte(short[] in, int size)
    {
        byte[] result = new byte[size * 2];
        for (int i = 0; i < size; i++)
        {
            result[i << 1] = (byte) (in[i] & 0xff);
            result[(i << 1) + 1] = (byte) (in[i] >> 8 & 0xff);
        }
        return result;
    }

    public static byte[] toBytes(short s) {
        return new byte[]{(byte) (s & 0xff), (byte) ((s >> 8) & 0xff)};
    }
}
