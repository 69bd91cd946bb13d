/*
 * Pairs an integer event code with a payload of any type T.
 */
package com.branevan.game.base.event

class BaseEvent<T>(val code: Int, val value: T)
