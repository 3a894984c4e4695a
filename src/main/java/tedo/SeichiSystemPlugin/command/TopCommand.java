package tedo.SeichiSystemPlugin.command;

import cn.nukkit.command.Command;
import cn.nukkit.command.CommandSender;
import cn.nukkit.command.data.CommandParameter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;

public class TopCommand extends Command {

	public TopCommand() {
		super("top","整地量のランキングを確認する");
		this.getCommandParameters().clear();
		this.addCommandParameters("default",new CommandParameter[]{
				new CommandParameter("ページ数","int",false)
		});
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		final  HashMap<String,Long> count = SeichiSystemPlugin.main.count;
		// Page count rounds up: 12 entries give 12/5 = 2, plus 1 for the remainder, so 3 pages.
		int page = count.size()/5;
		if(count.size() % 5 != 0) {
			page += 1;
		}
		int best=1;
		if(args.length > 0) {
			try{
				best = Integer.valueOf(args[0]);
			}catch(NumberFormatException e){
				sender.sendMessage("§a>>§b使い方 : /top <ページ数>");
				return false;
			}
			// A requested page beyond the last one is clamped to the last page.
			if(page < best) {
				best = page;
			}
		}
		sender.sendMessage("§e====整地量ランキング"+best+"/"+page+"====");
		int c = 0;
		List<Map.Entry<String, Long>> TOP = new ArrayList<Map.Entry<String, Long>>(count.entrySet());
		Collections.sort(TOP,new Comparator<Map.Entry<String, Long>>(){
			@Override
			public int compare(Map.Entry<String, Long> obj1, Map.Entry<String, Long> obj2) {
				// obj2 is compared with obj1 so the highest block counts sort first.
				return (obj2.getValue()).compareTo(obj1.getValue());
			}
		});
		for(final  Map.Entry<String, Long> TOP1 : TOP) {
			c++;
			// Rank c falls on page (c-1)/5+1: ranks 1-5 on page 1, rank 6 on page 2.
			int p = ((c - 1)/5 + 1);
			if(p == best) {
				sender.sendMessage("§b"+c+"位 | "+TOP1.getKey()+" : "+NumberFormat.getNumberInstance().format(TOP1.getValue())+"ブロック");
			}else if(p > best) {
				break;
			}
		}
		return true;
	}

}
