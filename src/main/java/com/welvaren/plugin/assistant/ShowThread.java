/*
 * Thread that, when run, calls showAssistant on the given manager with the given context, both
 * held in final fields.
 */
package com.welvaren.plugin.assistant;

import android.content.Context;

class ShowThread extends Thread
{
  final AssistantManager manager;
  final Context context;

  ShowThread(AssistantManager paramAssistantManager, Context paramContext)
  {
    this.manager = paramAssistantManager;
    this.context = paramContext;
  }

  @Override
  public void run()
  {
    this.manager.showAssistant(this.context);
  }
}
