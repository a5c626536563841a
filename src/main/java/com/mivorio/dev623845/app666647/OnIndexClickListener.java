/*
 * Callback that receives the index of a clicked item.
 */
package com.mivorio.dev623845.app666647;

public interface OnIndexClickListener {

    void onIndexClick(int index);
}
