/*
 * Declares an empty public class that adds no fields or behaviour.
 */
package com.draroro.database;

public class Database  {
}
