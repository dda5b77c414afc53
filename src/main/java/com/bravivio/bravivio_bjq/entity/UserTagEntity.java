/*
 * Declares no fields or methods; instances carry no data, and TagEntity holds them in its userTag
 * list.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class UserTagEntity implements Serializable {
}
