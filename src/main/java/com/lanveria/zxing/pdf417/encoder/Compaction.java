/*
 * Lists the PDF417 compaction modes an encoder can be asked to use.
 */
package com.lanveria.zxing.pdf417.encoder;

/**
 * PDF417压缩方法类型的枚举类
 * 
 *
 */
public enum Compaction {
  AUTO,
  TEXT,
  BYTE,
  NUMERIC
}
