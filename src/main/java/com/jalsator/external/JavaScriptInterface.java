package com.jalsator.external;

/**
 * The JavaScript interface given to the content's web view.
 */
public class JavaScriptInterface extends AbstractJavaScriptInterface
{
}
