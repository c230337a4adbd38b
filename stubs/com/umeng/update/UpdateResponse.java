// Stand-in for the Umeng update SDK's UpdateResponse: the stand-in update service never finds an
// update, so no response is ever filled in.
package com.umeng.update;

public class UpdateResponse {
}
