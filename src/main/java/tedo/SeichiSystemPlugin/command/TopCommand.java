/*
 * Shows the ranking of block counts held in the plugin's shared count map, five names per page.
 * execute works out the page count, reads and clamps the requested page, then sorts a copy of
 * every entry from highest count to lowest. It prints only the ranks that fall on that page.
 */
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
		// The page count is the entry count divided by five, rounded up: 12 entries give 2, plus 1
		// for the remainder, so 3. An empty map gives 0.
		int maxPage = count.size()/5;
		if(count.size() % 5 != 0) {
			maxPage += 1;
		}
		int page=1;
		if(args.length > 0) {
			try{
				page = Integer.valueOf(args[0]);
			}catch(NumberFormatException e){
				sender.sendMessage("§a>>§b使い方 : /top <ページ数>");
				return false;
			}
			if(maxPage < page) {
				page = maxPage;
			}
		}
		sender.sendMessage("§e====整地量ランキング"+page+"/"+maxPage+"====");
		int rank = 0;
		List<Map.Entry<String, Long>> ranking = new ArrayList<Map.Entry<String, Long>>(count.entrySet());
		Collections.sort(ranking,new Comparator<Map.Entry<String, Long>>(){
			@Override
			public int compare(Map.Entry<String, Long> obj1, Map.Entry<String, Long> obj2) {
				return (obj2.getValue()).compareTo(obj1.getValue());
			}
		});
		for(final  Map.Entry<String, Long> entry : ranking) {
			rank++;
			// A rank falls on page (rank-1)/5+1: ranks 1-5 on page 1, rank 6 on page 2.
			int p = ((rank - 1)/5 + 1);
			if(p == page) {
				sender.sendMessage("§b"+rank+"位 | "+entry.getKey()+" : "+NumberFormat.getNumberInstance().format(entry.getValue())+"ブロック");
			}else if(p > page) {
				// Ranks only grow along the sorted list, so once one passes the page, no later
				// entry can fall on it.
				break;
			}
		}
		return true;
	}

}
