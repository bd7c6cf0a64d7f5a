/*
 * Inherits all single-card behaviour unchanged, including the name "single".
 */
package com.iflytek.poker.business.types.poker;

public class SingleJoker extends Single {
}
