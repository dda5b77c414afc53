package com.bravivio.base.link.entity;

/**
 * The server's answer on whether the app is authorised.
 */
public class AuthorizationEntity {
}
