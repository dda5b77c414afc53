package com.bravivio.base.link.entity;

/**
 * Money given for forwarding content.
 */
public class ForwardMoneyEntity {
}
