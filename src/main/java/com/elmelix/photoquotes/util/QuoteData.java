/*
 * Supplies the built-in quote texts for a category as a new list of strings. getListOfQuotes
 * compares its column_name argument with the category names held in QuoteTypes, one branch per
 * category, and appends that category's quotes in a fixed order. A quote's index in the returned
 * list is therefore its position within its branch below. Only the category name selects the data;
 * nothing is read from storage or the network.
 */
package com.elmelix.photoquotes.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;

/**
 * Only silences Android lint's SdCardPath warning for this class and has no effect at run time.
 */
@SuppressLint("SdCardPath")
public class QuoteData {
	
	/**
	 * The constructor stores nothing and does no work. getListOfQuotes is static, so callers need
	 * no instance.
	 */
	public QuoteData(Context app) {
		
	}
	
	/**
	 * Builds a fresh ArrayList on every call, so a caller may add, remove or reorder entries
	 * without affecting any other caller's list. Matching is exact and case-sensitive through
	 * String.equals, with the QuoteTypes constant as the receiver, so a null column_name simply
	 * matches nothing. For example, "BirthDay" selects the fourteen birthday quotes, while
	 * "Birthday" or "birthday" selects none. The context argument plays no part in choosing the
	 * quotes.
	 */
	public static ArrayList<String> getListOfQuotes(Context context, String column_name){

		// One scratch variable is reassigned before each add. The list keeps the String reference
		// that was added, so reassigning the variable never alters earlier entries.
		String quote="";
		ArrayList<String> quotesList = new ArrayList<String>();
		
		// Branches are tested in order and at most one runs. If two QuoteTypes fields were given
		// the same value, only the first matching branch would run.
		if(QuoteTypes.COLUMN_Birthday.equals(column_name)){
			// Birthday branch, matched only by "BirthDay". Its fourteen entries land at indexes 0
			// to 13 in the order written here.
			quote	=	"Every year on your birthday, you get a chance to start new.";
			quotesList.add(quote);
			quote	=	"Have a wonderful birthday. I wish your every day to be filled with lots of love, laughter, happiness and the warmth of sunshine.";
			quotesList.add(quote);
			quote	=	"May this birthday be filled with lots of happy hours and also your life with many happy birthdays, that are yet to come. Happy birthday.";
			quotesList.add(quote);
			quote	=	"You know you're getting old when you get that one candle on the cake. It's like, 'See if you can blow this out.'";
			quotesList.add(quote);
			quote	=	"A birthday is a most special day in one's life. Enjoy yours to its fullest.";
			quotesList.add(quote);
			quote	=	"I wish you luck, happiness and riches today, tomorrow and beyond.";
			quotesList.add(quote);
			quote	=	"On your special day I wish you to pick some flowers, have some tea, and spend your time leisurely.";
			quotesList.add(quote);
			quote	=	"Happy birthday to the most wonderful friend on earth!";
			quotesList.add(quote);
			quote	=	"Best wishes for a joyous day filled with love and laughter. Happy birthday.";
			quotesList.add(quote);
			quote	=	"Another year has passed, and let me just say how much we count on you, rather than count the years. I wish you a wonderful birthday.";
			quotesList.add(quote);
			quote	=	"I hope that your birthday is great, because it is a good reason to celebrate.";
			quotesList.add(quote);
			quote	=	"You're older today than yesterday but younger than tomorrow, Happy Birthday!";
			quotesList.add(quote);
			quote	=	"Birthdays are nature's way of telling us to eat more cake.";
			quotesList.add(quote);
			// This is the fourteenth and last birthday entry, at index 13.
			quote	=	"The old believe everything; the middle-aged suspect everything; the young know everything.";
			quotesList.add(quote);
		}else if(QuoteTypes.COLUMN_Wedding.equals(column_name)){
			// Wedding branch, matched by "Wedding", with fourteen entries at indexes 0 to 13.
			quote	=	"Wishing you a lifetime of love and happiness.";
			quotesList.add(quote);
			quote	=	"May your joining together bring you more joy than you can imagine.";
			quotesList.add(quote);
			quote	=	"May the love and happiness you feel today shine through the years.";
			quotesList.add(quote);
			quote	=	"So happy to celebrate this day with you both!";
			quotesList.add(quote);
			quote	=	"Getting married is like going to drama school. May there be more comedy than melodrama.";
			quotesList.add(quote);
			quote	=	"Thanks for inviting us all to celebrate your wedding. Wishing you all the best for today and always. Good luck!";
			quotesList.add(quote);
			quote	=	"May today fill you with much joy and happiness. Wishing you all the very best on this special day and for many years to come.";
			quotesList.add(quote);
			quote	=	"When I look at you two, I see real love. Sincere congratulations and wishing you all the best for the future.";
			quotesList.add(quote);
			quote	=	"You can tell, by the love you have for one another, that you two were meant to be. Congratulations on your wedding day!";
			quotesList.add(quote);
			quote	=	"Heartfelt congratulations on your marriage. May your bond last forever, and should it ever change, may it change to a firmer and better one.";
			quotesList.add(quote);
			quote	=	"Warmest wishes on your wedding day. May your mutual trust grow with every passing moment. We look forward to seeing you grow old together.";
			quotesList.add(quote);
			quote	=	"May the bloom of God's blessings color your wedding with fruitfulness and conjugal peace. Happy Wedlock.";
			quotesList.add(quote);
			quote	=	"Here is to making a wish and having it come true - congratulations on your happy wedding!";
			quotesList.add(quote);
			quote	=	"May happiness find you in every corner of the globe as you begin your new life together. Congratulations.";
			quotesList.add(quote);
		}else if(QuoteTypes.COLUMN_Vacation.equals(column_name)){
			// Vacation branch, with fourteen entries. The trailing tabs after each statement sit
			// outside the string literals, so they never end up in the quotes.
			quote	=	"No man needs a vacation so much as the person who has just had one.";																																																					
			quotesList.add(quote);
			quote	=	"A good vacation is over when you begin to yearn for your work.";																																																					
			quotesList.add(quote);
			quote	=	"A vacation is having nothing to do and all day to do it in.";																																																					
			quotesList.add(quote);
			quote	=	"Those that say you can't take it with you never saw a car packed for a vacation trip.";																																																					
			quotesList.add(quote);
			quote	=	"Vacations prove that a life of pleasure is overrated.";																																																					
			quotesList.add(quote);
			quote	=	"When all else fails, take a vacation.";																																																					
			quotesList.add(quote);
			quote	=	"When people went on vacation, they shed their home skins, thought they could be a new person.";																																																					
			quotesList.add(quote);
			quote	=	"A vacation is what you take when you can no longer take what you've been taking.";																																																					
			quotesList.add(quote);
			quote	=	"It began in mystery, and it will end in mystery, but what a savage and beautiful country lies in between.";																																																					
			quotesList.add(quote);
			quote	=	"No matter what happens, travel gives you a story to tell.";																																																					
			quotesList.add(quote);
			quote	=	"I hate vacations. If you can build buildings, why sit on the beach?";																																																					
			quotesList.add(quote);
			quote	=	"Vacations are necessities, not luxuries.";																																																					
			quotesList.add(quote);
			quote	=	"The alternative to a vacation is to stay home and tip every third person you see.";																																																					
			quotesList.add(quote);
			quote	=	"And that's the wonderful thing about family travel: it provides you with experiences that will remain locked forever in the scar tissue of your mind.";																																																					
			quotesList.add(quote);
		}else if(QuoteTypes.COLUMN_Love.equals(column_name)){
			// Love branch, with fourteen entries in written order.
			quote	=	"You know when you're in love when you can't fall asleep because reality is finally better than your dreams.";
			quotesList.add(quote);
			quote	=	"If a thing loves, it is infinite.";
			quotesList.add(quote);
			quote	=	"It is not a lack of love, but a lack of friendship that makes unhappy marriages.";
			quotesList.add(quote);
			quote	=	"No matter what has happened. No matter what you've done. No matter what you will do. I will always love you. I swear it.";
			quotesList.add(quote);
			quote	=	"And in her smile I see something more beautiful than the stars.";
			quotesList.add(quote);
			quote	=	"I never loved you any more than I do, right this second. And I'll never love you any less than I do, right this second.";
			quotesList.add(quote);
			quote	=	"I don't care how hard being together is, nothing is worse than being apart.";
			quotesList.add(quote);
			quote	=	"As he read, I fell in love the way you fall asleep: slowly, and then all at once.";
			quotesList.add(quote);
			quote	=	"I still get butterflies even though I've seen you a hundred times.";
			quotesList.add(quote);
			quote	=	"You make me complete. I love you so much, I didn't know what love meant until I met you.";
			quotesList.add(quote);
			quote	=	"I want to be your last everything.";
			quotesList.add(quote);
			quote	=	"A gentleman wants to show his partner that she is valuable and worthy of respect.";
			quotesList.add(quote);
			quote	=	"A friend is someone who knows all about you and still loves you.";
			quotesList.add(quote);
			quote	=	"Life is short,but love is forever.";
			quotesList.add(quote);
		}else if(QuoteTypes.COLUMN_Friends.equals(column_name)){
			// Friends branch, with fourteen entries. This is the last category of that size.
			quote	=	"Friends are born, not made.";
			quotesList.add(quote);
			quote	=	"What is a friend? A single soul dwelling in two bodies.";
			quotesList.add(quote);
			quote	=	"Love is only chatter, Friends are all that matter.";
			quotesList.add(quote);
			quote	=	"Keep your friends close and your enemies closer.";
			quotesList.add(quote);
			quote	=	"The only way to have a friend is to be one.";
			quotesList.add(quote);
			quote	=	"A friendship that can be ended didn't ever start.";
			quotesList.add(quote);
			quote	=	"The finest friendships are between those who can do without each other.";
			quotesList.add(quote);
			quote	=	"A friend in need is a friend indeed.";
			quotesList.add(quote);
			quote	=	"Words are easy, like the wind; Faithful friends are hard to find.";
			quotesList.add(quote);
			quote	=	"There is nothing better than a friend, unless it is a friend with chocolate.";
			quotesList.add(quote);
			quote	=	"Friends are people who know you really well and like you anyway.";
			quotesList.add(quote);
			quote	=	"Friends give you a shoulder to cry on. But best friends are ready with a shovel to hurt the person that made you cry.";
			quotesList.add(quote);
			quote	=	"Only your real friends will tell you when your face is dirty.";
			quotesList.add(quote);
			quote	=	"Love is blind; friendship tries not to notice.";
			quotesList.add(quote);
		}else if(QuoteTypes.COLUMN_Family.equals(column_name)){
			// Family branch, with twelve entries, so the returned size differs by category.
			// Callers should rely on size() rather than on a fixed count such as fourteen.
			quote	=	"You don't choose your family. They are God's gift to you, as you are to them.";
			quotesList.add(quote);
			quote	=	"Family is the most important thing in the world.";
			quotesList.add(quote);
			quote	=	"A family can develop only with a loving woman as its center.";
			quotesList.add(quote);
			quote	=	"I don't think anyone has a normal family.";
			quotesList.add(quote);
			quote	=	"If you don't believe in ghosts, you've never been to a family reunion.";
			quotesList.add(quote);
			quote	=	"Having children makes you no more a parent than having a piano makes you a pianist.";
			quotesList.add(quote);
			quote	=	"Always be nice to your children because they are the ones who will choose your rest home.";
			quotesList.add(quote);
			quote	=	"Having a kid is like having a blender that you don't have the top for.";
			quotesList.add(quote);
			quote	=	"Our family is a circle of strength of love with every birth and every union the circle grows.";
			quotesList.add(quote);
			quote	=	"A family is a place where minds come in contact with one another.";
			quotesList.add(quote);
			quote	=	"We must take care of our families wherever we find them.";
			quotesList.add(quote);
			quote	=	"Parents were the only ones obligated to love you; from the rest of the world you had to earn it.";
			quotesList.add(quote);
		}else if(QuoteTypes.COLUMN_Famous.equals(column_name)){
			// Famous branch, matched by "Famous" with twelve entries. The separate name
			// "Famous_People" equals none of the branch constants, so it returns an empty list.
			quote	=	"Do not seek to follow in the footsteps of the wise. Seek what they sought.";
			quotesList.add(quote);
			quote	=	"Every day is a journey, and the journey itself is home.";
			quotesList.add(quote);
			quote	=	"You have to dream before your dreams can come true.";
			quotesList.add(quote);
			quote	=	"To succeed in your mission, you must have single-minded devotion to your goal.";
			quotesList.add(quote);
			quote	=	"If you want to shine like a sun, first burn like a sun.";
			quotesList.add(quote);
			quote	=	"You must be the change you wish to see in the world.";
			quotesList.add(quote);
			quote	=	"It is health that is real wealth and not pieces of gold and silver.";
			quotesList.add(quote);
			quote	=	"Be sure you put your feet in the right place, then stand firm.";
			quotesList.add(quote);
			quote	=	"Don't worry when you are not recognized, but strive to be worthy of recognition.";
			quotesList.add(quote);
			quote	=	"Let us always meet each other with smile, for the smile is the beginning of love.";
			quotesList.add(quote);
			quote	=	"Success is not final, failure is not fatal: it is the courage to continue that counts.";
			quotesList.add(quote);
			quote	=	"Success is not the key to happiness. Happiness is the key to success. If you love what you are doing, you will be successful.";
			quotesList.add(quote);
		}else if(QuoteTypes.COLUMN_Funny.equals(column_name)){
			// Funny branch, with twelve entries at indexes 0 to 11.
			quote	=	"People who think they know everything are a great annoyance to those of us who do.";
			quotesList.add(quote);
			quote	=	"World doesn't revolve around you. It does around me!!";
			quotesList.add(quote);
			quote	=	"Get your facts first, then you can distort them as you please.";
			quotesList.add(quote);
			quote	=	"Age is something that doesn't matter, unless you are a cheese.";
			quotesList.add(quote);
			quote	=	"I like long walks, especially when they are taken by people who annoy me.";
			quotesList.add(quote);
			quote	=	"They say marriages are made in Heaven. But so is thunder and lightning.";
			quotesList.add(quote);
			// This literal uses a typographic apostrophe rather than an ASCII one, so any
			// exact-text comparison against it must use the same character.
			quote	=	"Always borrow money from a pessimist. He won’t expect it back.";
			quotesList.add(quote);
			quote	=	"Dogs have masters. Cats have staff.";
			quotesList.add(quote);
			quote	=	"The best way to lie is to tell the truth . . . carefully edited truth.";
			quotesList.add(quote);
			quote	=	"Some people are like clouds. When they go away, it's a brighter day.";
			quotesList.add(quote);
			quote	=	"Dear Math, please grow up and solve your own problems, I'm tired of solving them for you.";
			quotesList.add(quote);
			// This literal also uses a typographic apostrophe. It is the last Funny entry, at
			// index 11.
			quote	=	"There’s no I in denial.";
			quotesList.add(quote);
		}
		// Returns an empty list, never null, when column_name matches no branch.
		return quotesList;
	}
	
}
