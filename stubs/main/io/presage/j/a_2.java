// Stand-in for the Presage ad handler type (decompiled name j.a_2); nothing is called on it.
package io.presage.j;

public interface a_2 {
}
