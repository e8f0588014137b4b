/*
 * Holds host fees per room kind and media. Each fee starts at -1, so a field the data never set
 * can be told apart from a real zero fee.
 */
package cn.calvera.love.entity;

public class LvsHostFeeConfig {
    public int publicVideoHostFee = -1;
    public int exclusiveVideoHostFee = -1;
    public int sevenVideoHostFee = -1;
    public int publicAudioHostFee = -1;
    public int exclusiveAudioHostFee = -1;
    public int twoPublicVideoHostFee = -1;
    public int twoExclusiveVideoHostFee = -1;
}
