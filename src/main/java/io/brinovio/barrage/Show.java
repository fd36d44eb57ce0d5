/*
 * Offers one static, argument-free entry point whose only action is calling DanMu.build().
 */
package io.brinovio.barrage;

public class Show {
    public  static void show(){
        DanMu.build();
    }
}
