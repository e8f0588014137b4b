/*
 * Separate empty FileProvider subclass that relies entirely on the androidx base behavior.
 */
package cn.calvera.love.provider;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
