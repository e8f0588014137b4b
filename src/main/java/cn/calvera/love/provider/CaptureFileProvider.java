/*
 * Empty FileProvider subclass; all behavior is inherited from androidx FileProvider.
 */
package cn.calvera.love.provider;

import androidx.core.content.FileProvider;

public class CaptureFileProvider extends FileProvider {
}
